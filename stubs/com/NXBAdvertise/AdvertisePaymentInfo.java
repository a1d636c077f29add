package com.NXBAdvertise;

/** Stand-in for the advertising SDK's payment record. */
public class AdvertisePaymentInfo {
    public int amount;
    public String contentId;
    public boolean success;
}
