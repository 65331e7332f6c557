package com.dortano.batterysaver.model.entity;

import java.util.ArrayList;
import java.util.List;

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
    public List<CustomerSurvey> customerSurveys = new ArrayList<>();

    /**
     * A survey the home screen offers once. linkUrl is both the page opened and the preference key
     * that marks it answered.
     */
    public static class CustomerSurvey {
        public String message;
        public String linkUrl;
    }
}
