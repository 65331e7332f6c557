package com.dortano.batterysaver.model.entity;

import java.io.Serializable;

/**
 * Launch configuration read from the control JSON. The field names are the JSON keys; a key the
 * JSON leaves out keeps the default below.
 */
public class ControlEntity {
    /**
     * Minimum minutes between two notifications of each kind.
     */
    public long memoryWarningNotifyInterval = 60;
    public long backgroundAppsNotifyInterval = 60;
    public long batteryDrainAppNotifyInterval = 60;
    /**
     * Null when there is no survey to offer.
     */
    public CustomerSurvey customerSurvey;

    /**
     * A survey the home screen offers until it is answered. linkUrl is both the page opened and
     * the preference key that marks it answered.
     */
    public static class CustomerSurvey implements Serializable {
        public String message;
        public String linkUrl;
    }
}
