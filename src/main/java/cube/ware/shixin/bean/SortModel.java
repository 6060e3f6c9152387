/*
 * Holds a number string and the sort letters for a data item; User extends it and so carries both
 * fields.
 */
package cube.ware.shixin.bean;

/**
 * Both fields stay null until set.
 */
public class SortModel {
	private String number;

	private String sortLetters; // 显示数据拼音的首字母

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
