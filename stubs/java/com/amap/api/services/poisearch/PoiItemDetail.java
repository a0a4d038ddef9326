// Stand-in for the AMap search SDK's PoiItemDetail (com.amap.api.services.poisearch): the detail
// result type of OnPoiSearchListener; the stand-in never searches details.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
