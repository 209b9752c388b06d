// Stand-in for the games.my.mrgs framework's notification-click listener.
package games.my.mrgs.internal.notification;

import games.my.mrgs.MRGSMap;

public interface NotificationListener {
    void onNotificationClicked(MRGSMap data);
}
