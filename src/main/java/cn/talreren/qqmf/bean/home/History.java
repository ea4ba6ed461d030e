/*
 * Serializable holder for one string list. Serialization fails if the list object assigned to it
 * is not itself serializable.
 */
package cn.talreren.qqmf.bean.home;

import java.io.Serializable;
import java.util.List;

public class History implements Serializable {
	private List<String> historys;

	public List<String> getHistorys() {
		return historys;
	}

	public void setHistorys(List<String> historys) {
		this.historys = historys;
	}
}
