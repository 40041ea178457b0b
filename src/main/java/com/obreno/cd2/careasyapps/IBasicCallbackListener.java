package com.obreno.cd2.careasyapps;

import java.util.Map;

/** Answer of a request that involves no device: the result map, or the error. */
public interface IBasicCallbackListener {
    void result(Map<String, Object> result);

    void error(CeaError error);
}
