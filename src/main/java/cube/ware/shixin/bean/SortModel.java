package cube.ware.shixin.bean;

/**
 * Both fields stay null until set. setNumber's parameter has a different name, but it stores
 * number.
 */
public class SortModel {
	private String number;

	private String sortLetters; // 显示数据拼音的首字母

	public String getNumber() {
		return number;
	}

	public void setNumber(String name) {
		this.number = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
