// Stand-in for Google's ad SDK (not served here): the SDK's initialization status.
package com.google.android.gms.ads.initialization;

public class InitializationStatus
{
}
