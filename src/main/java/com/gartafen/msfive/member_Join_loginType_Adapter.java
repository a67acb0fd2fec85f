package com.gartafen.msfive;

import android.content.Context;

import java.util.ArrayList;

/**
 * member_Join's Email / SMS chooser: rows of row_smsplace showing each item's key1, as the country-code list's.
 */
public class member_Join_loginType_Adapter extends member_Join_sms_Adapter {

    public member_Join_loginType_Adapter(Context context, int resource, ArrayList<News> object) {
        super(context, resource, object);
    }
}
