package com.dornebex.certification;

public interface CertificationListener {
    void onSuccess();

    void onCancelClick();
}
