package com.tallerel.sdk.common.entity;

// present once login reported the real-name state
public class IdConfigInfo {
}
