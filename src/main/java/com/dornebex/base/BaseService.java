package com.dornebex.base;

/** Marker for the request factories. */
public interface BaseService {
}
