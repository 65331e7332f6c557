package com.dortano.batterysaver.model.entity;

import android.media.AudioManager;

import java.io.Serializable;

/**
 * A set of device settings applied together. The id is null until the mode is stored, and the
 * built-in modes use negative ids that no stored row takes.
 */
public class ModeEntity implements Serializable {

    /**
     * Screen brightness step. The id is what the mode table stores; plusMinutes is the battery time
     * the step gains, as BatteryCalc counts it. AUTO keeps 50% as the manual level under it, as the
     * widget writes it.
     */
    public enum Brightness {
        AUTO(0, 50, 15),
        PERCENT_10(1, 10, 37),
        PERCENT_50(2, 50, 21),
        PERCENT_80(3, 80, 10),
        PERCENT_100(4, 100, 5);

        private final int id;
        private final int percent;
        private final int plusMinutes;

        Brightness(int id, int percent, int plusMinutes) {
            this.id = id;
            this.percent = percent;
            this.plusMinutes = plusMinutes;
        }

        public int getId() {
            return id;
        }

        public int getPercent() {
            return percent;
        }

        public int getPlusMinutes() {
            return plusMinutes;
        }

        /**
         * An unknown or null id gives AUTO.
         */
        public static Brightness resolveId(Integer id) {
            for (Brightness brightness : values()) {
                if (id != null && brightness.id == id) {
                    return brightness;
                }
            }
            return AUTO;
        }
    }

    /**
     * Screen timeout step. The value is the timeout in milliseconds, which the mode table stores.
     */
    public enum ScreenLock {
        SEC_15(15000, 41),
        SEC_30(30000, 38),
        MIN_01(60000, 31),
        MIN_02(120000, 26),
        MIN_10(600000, 10),
        MIN_30(1800000, 2);

        private final int value;
        private final int plusMinutes;

        ScreenLock(int value, int plusMinutes) {
            this.value = value;
            this.plusMinutes = plusMinutes;
        }

        public int getValue() {
            return value;
        }

        public int getPlusMinutes() {
            return plusMinutes;
        }

        /**
         * An unknown or null value gives MIN_01.
         */
        public static ScreenLock resolveValue(Integer value) {
            for (ScreenLock screenLock : values()) {
                if (value != null && screenLock.value == value) {
                    return screenLock;
                }
            }
            return MIN_01;
        }
    }

    /**
     * Ringer mode. The id is the AudioManager ringer mode.
     */
    public enum SoundMode {
        SILENT(AudioManager.RINGER_MODE_SILENT),
        VIBRATE(AudioManager.RINGER_MODE_VIBRATE),
        NORMAL(AudioManager.RINGER_MODE_NORMAL);

        private final int id;

        SoundMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * An unknown or null id gives NORMAL.
         */
        public static SoundMode resolveId(Integer id) {
            for (SoundMode soundMode : values()) {
                if (id != null && soundMode.id == id) {
                    return soundMode;
                }
            }
            return NORMAL;
        }
    }

    private Integer id;
    private String name;
    private String description;
    private Brightness screenBrightness;
    private ScreenLock screenLock;
    private SoundMode sound;
    private boolean wifi;
    private boolean bluetooth;
    private boolean autoSync;
    private boolean hapticFeedback;

    /**
     * With initDefault the settings start as a new mode shows them: auto brightness, one minute
     * timeout, normal sound, wifi and auto sync on. Without it every field is left for the caller.
     */
    public ModeEntity(boolean initDefault) {
        if (initDefault) {
            screenBrightness = Brightness.AUTO;
            screenLock = ScreenLock.MIN_01;
            sound = SoundMode.NORMAL;
            wifi = true;
            autoSync = true;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Brightness getScreenBrightness() {
        return screenBrightness;
    }

    public void setScreenBrightness(Brightness screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public ScreenLock getScreenLock() {
        return screenLock;
    }

    public void setScreenLock(ScreenLock screenLock) {
        this.screenLock = screenLock;
    }

    public SoundMode getSound() {
        return sound;
    }

    public void setSound(SoundMode sound) {
        this.sound = sound;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public boolean isHapticFeedback() {
        return hapticFeedback;
    }

    public void setHapticFeedback(boolean hapticFeedback) {
        this.hapticFeedback = hapticFeedback;
    }
}
