/*
 * Plain mutable holder for a reset flag and three strings, with one getter and one setter per
 * field and no validation or defaults beyond Java's.
 */
package data;

public class AdsUpdate {

	private boolean reset;
	private String fir;
	private String sec;
	private String intr;

	public String getFir() {
		return fir;
	}

	public String getIntr() {
		return intr;
	}

	public String getSec() {
		return sec;
	}

	public boolean isReset() {
		return reset;
	}

	public void setFir(String _fir) {
		fir = _fir;
	}

	public void setIntr(String _intr) {
		intr = _intr;
	}

	public void setReset(boolean _reset) {
		reset = _reset;
	}

	public void setSec(String _sec) {
		sec = _sec;
	}

}
