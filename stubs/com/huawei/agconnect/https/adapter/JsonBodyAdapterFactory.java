/* Stand-in for com.huawei.agconnect.https.adapter.JsonBodyAdapterFactory (see Adapter). */
package com.huawei.agconnect.https.adapter;

import com.huawei.agconnect.https.Adapter;

public class JsonBodyAdapterFactory implements Adapter.Factory {
}
