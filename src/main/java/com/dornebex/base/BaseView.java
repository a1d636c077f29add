package com.dornebex.base;

/** Marker for the views a presenter answers. */
public interface BaseView {
}
