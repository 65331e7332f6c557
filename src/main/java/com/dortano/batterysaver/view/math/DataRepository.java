/*
 * Keeps one process-wide cache of battery and profile figures read from a SettingsProvider and
 * passes change notifications on to registered listeners. init must run first, since the notify
 * methods and the cache updates call the provider. Each notify method first refreshes its half of
 * the cache, either the profile fields or the charging fields, and then calls the listeners, so
 * their getters already return the new values during the callback.
 */
package com.dortano.batterysaver.view.math;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DataRepository {
	/**
	 * The holder class is initialised only when getInstance first touches it, and class
	 * initialisation makes the single construction thread-safe.
	 */
	public static class InstanceHolder {
		private static final DataRepository instance = new DataRepository();
	}
	public static DataRepository getInstance() {
		return InstanceHolder.instance;
	}

	public interface DataChangeListener
	{
		void onDataChanged(String profileName);
		void onStateChanged(boolean isCharging);
	}

	public interface SettingsProvider {
		String getProfileName();
		boolean isCharging();
		int getMinutesRemaining(boolean isCharging);
		int getHoursRemaining(boolean isCharging);
		int getUsageCount(boolean isCharging);
		int getDrainRate(boolean isCharging);
		int getCurrentCapacity(boolean isCharging);
		int getMaxCapacity(boolean isCharging);
		int getChargeRate(boolean isCharging);
		int getProfileLevel(String name);
		int getProfileStatus(String name);
		int getProfileCode(String name);
	}

	private Context Context;
	private SettingsProvider settingsProvider;

	/**
	 * updateStringData refreshes the profile fields and updateBooleanData the remaining numbers;
	 * neither one touches the other's set.
	 */
	private int profileLevel;
	private int profileStatus;
	private int profileCode;
	private int minutesRemaining;
	private int hoursRemaining;
	private int usageCount;
	private int drainRate;
	private int currentCapacity;
	private int maxCapacity;
	private int chargeRate;
	private boolean charging;
	private String profileName;

	/**
	 * Weak references keep registration from holding listeners alive; entries whose listener has
	 * been collected are skipped, not removed. Registering the same listener twice gives two
	 * callbacks per notification.
	 */
	private List<WeakReference<DataChangeListener>> listeners = new ArrayList<>();

	private DataRepository() { }

	private void updateStringData(String name) {
		this.profileName = name;
		profileLevel = settingsProvider.getProfileLevel(name);
		profileStatus = settingsProvider.getProfileStatus(name);
		profileCode = settingsProvider.getProfileCode(name);
	}

	private void updateBooleanData(boolean isCharging) {
		this.charging = isCharging;
		minutesRemaining = settingsProvider.getMinutesRemaining(isCharging);
		hoursRemaining = settingsProvider.getHoursRemaining(isCharging);
		usageCount = settingsProvider.getUsageCount(isCharging);
		drainRate = settingsProvider.getDrainRate(isCharging);
		currentCapacity = settingsProvider.getCurrentCapacity(isCharging);
		maxCapacity = settingsProvider.getMaxCapacity(isCharging);
		chargeRate = settingsProvider.getChargeRate(isCharging);
	}

	/**
	 * Loads both halves of the cache right away, so the getters return provider values as soon as
	 * this returns.
	 */
	public void init(SettingsProvider settingsProvider, Context Context) {
		this.settingsProvider = settingsProvider;
		this.Context = Context;

		updateStringData(settingsProvider.getProfileName());
		updateBooleanData(settingsProvider.isCharging());
	}

	public void addDataChangeListener(DataChangeListener listener) {
		listeners.add(new WeakReference<>(listener));
	}

	public void notifyDataChanged() {
		// The provider is asked again for the current name; only the profile fields change here.
		String profileName = settingsProvider.getProfileName();
		updateStringData(profileName);
		for (WeakReference<DataChangeListener> listener: listeners) {
			final DataChangeListener target = listener.get();
			if (target != null) {
				target.onDataChanged(profileName);
			}
		}
	}
	public void notifyStateChanged() {
		// The charging-dependent figures are re-read for the new state; the profile fields keep
		// their last values.
		final boolean isCharging = settingsProvider.isCharging();
		updateBooleanData(isCharging);
		for (WeakReference<DataChangeListener> listener: listeners) {
			final DataChangeListener target = listener.get();
			if (target != null) {
				target.onStateChanged(isCharging);
			}
		}
	}

	public int getChargeRate() {
		return chargeRate;
	}

	public int getMaxCapacity() {
		return maxCapacity;
	}

	public int getCurrentCapacity() {
		return currentCapacity;
	}

	public int getDrainRate() {
		return drainRate;
	}

	public int getUsageCount() {
		return usageCount;
	}

	public int getHoursRemaining() {
		return hoursRemaining;
	}

	public int getMinutesRemaining() {
		return minutesRemaining;
	}

	public int getProfileCode() {
		return profileCode;
	}

	public int getProfileStatus() {
		return profileStatus;
	}

	public int getProfileLevel() {
		return profileLevel;
	}

	public boolean isCharging() {
		return charging;
	}

	public String getProfileName() {
		return profileName;
	}

	public Context getContext() {
		return Context;
	}
}
