/*
 * Int codes for station list modes; StationListHolder saves search history only under TYPE_SEARCH.
 */
package com.zenvafen.ui.stationlist;

public class StationListUtil {
    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_SEARCH_HISTORY = 1;
    public static final int TYPE_LIST = 2;
}
