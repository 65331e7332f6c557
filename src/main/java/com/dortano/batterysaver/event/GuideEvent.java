/*
 * Bus event holding one boolean flag; askUseData posts it as true.
 */
package com.dortano.batterysaver.event;

public class GuideEvent {
    public boolean message;
    public GuideEvent(boolean pMessage) {
        message = pMessage;
    }
}
