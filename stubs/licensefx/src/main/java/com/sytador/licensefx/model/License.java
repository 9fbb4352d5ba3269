// Stand-in for the licence on offer that the maker's licence library hands to its callback.
package com.sytador.licensefx.model;

public class License {
}
