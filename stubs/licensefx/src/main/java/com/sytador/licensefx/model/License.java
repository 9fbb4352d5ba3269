package com.sytador.licensefx.model;

// Stand-in for the licence on offer that the maker's licence library hands to its callback.
public class License {
}
