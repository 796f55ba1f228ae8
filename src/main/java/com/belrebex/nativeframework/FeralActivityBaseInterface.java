/*
 * Declares what the activity layer offers to the rest of the program: queueing and advancing
 * startup steps, the startup dialog, device, window and thermal queries, and age verification. It
 * also covers billing and cipher access, e-mail intents, string preferences and locale changes. It
 * holds only signatures, so every behaviour, including the order in which queued startup steps
 * run, is up to the implementing class.
 */
package com.belrebex.nativeframework;

import android.graphics.Point;

public interface FeralActivityBaseInterface
{
    // Common functionality implemented in interface sub class
    void startupComplete();
	void addStartupStep(Runnable step);
	void nextStartupStep();
    String getAndroidID();
    void doAgeVerification();
	void findMachineType();
	boolean isMachineTablet();
	int getThermalStatus();
	Point getBounds();
	Point getMaximumBounds();
	FeralBillingServicesInterface getBilling();
	void doEmailIntent(String subject, String content, String type, String[] recipients, String[] attachments);
    void onStartupDialog(boolean fromBackground, boolean usingDataStore, boolean isDataVerified, boolean hasStarted, boolean isTablet, boolean useRefinedStartup);
    FeralCipherInterface getCipher();
    void doAfterStartup(Runnable runnable);
	void performStoreStartupDialog(boolean fromBackground, boolean usingDataStore, boolean isDataVerified, boolean hasStarted, boolean isTablet, boolean useRefinedStartup);
    String getAgeVerificationInstallId();
	String getAndroidPreference(String key);
	void addAndroidPreference(String key, String value);
	void setAndroidPreference(String key, String value);
	String getFeralNetServerClientID();
    void setCurrentLocale(String languageCode);
}
