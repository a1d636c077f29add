// Stand-in for the advertising SDK's payment record.
package com.NXBAdvertise;

public class AdvertisePaymentInfo {
    public int amount;
    public String contentId;
    public boolean success;
}
