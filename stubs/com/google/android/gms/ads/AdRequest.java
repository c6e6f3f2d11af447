// Stand-in for the ad SDK's request, which no registry here serves. With no ad server there is
// nothing to send it to, so it keeps none of what the builder is given.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
