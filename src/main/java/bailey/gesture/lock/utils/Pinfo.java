package bailey.gesture.lock.utils;

/**
 * An installed app in the lock list, and whether it is locked.
 */
public class Pinfo {
	public String appName;
	public String packName;
	public boolean isSelected;

	public Pinfo(String appName, String packName) {
		this.appName = appName;
		this.packName = packName;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
}
