/*
 * Supplies the fixed Weibo share text: a promotional line, then iOS and Android download links and
 * a mention.
 */
package cn.briletia.tickets.util;

public class ShareUtils {
	public static String getWeiboShareSummary(){
		return "最强停车神器，别贴我车，和贴条说byebye！必备利器！免费下载："
									+ "http://u.app.example/lg" + "（ios）"
									+ "/" + "http://u.app.example/lj" + "（Android）"
									+ " @示例应用";
	}
}
