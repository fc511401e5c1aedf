// Stand-in for the analytics library's callback interface (com.common.lib.analyse): what the app hands it.
package com.common.lib.analyse;

import java.util.Map;

public interface IStatics {
    void onEvent(String eventId, String param, Long duration, Map<String, Object> data);

    void onEvent(String eventId, String param, Long duration);

    void onEvent(String eventId);

    void onEvent(String eventId, String param);

    String getSegmentId();

    void onPageStart(String page);

    void onPageEnd(String page);
}
