// Stand-in for the JPush SDK (cn.jpush.android), a push service that can't be reached here: the service the app declares for the SDK; with no push connection it binds nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
