/*
 * Supplies the fixed promotional text used when sharing the app.
 */
package cn.briletia.tickets.util;

public class ShareText {
    public static String getShareText() {
        return "最强停车神器，贴条地图，和贴条说byebye！必备利器！免费下载：http://link.example/lg（ios）/http://link.example/lj（Android） @示例应用";
    }
}
