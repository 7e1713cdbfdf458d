/*
 * Application subclass that maps a timeout choice index to a number of seconds.
 */
package com.SelviTec.AppProtection;

import android.app.Application;

public class MyApp extends Application
{
    public int timeoutSeconds=0;
    public int getTimeoutSeconds(int index)
    {
        int timeout = 0;
        // Indices 1 to 8 give 30, 60, 180, 300, 600, 1200, 1800 and 3600 seconds; for example,
        // index 3 returns 180, three minutes. Any other index, including 0, returns 0.
        switch (index)
        {
            case 1:
                timeout=30;
                break;

            case 2:
                timeout=60;
                break;

            case 3:
                timeout=180;
                break;

            case 4:
                timeout=300;
                break;

            case 5:
                timeout=600;
                break;

            case 6:
                timeout=1200;
                break;

            case 7:
                timeout=1800;
                break;

            case 8:
                timeout=3600;
                break;
        }
        return timeout;
    }
}
