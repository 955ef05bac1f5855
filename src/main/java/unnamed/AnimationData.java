package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The data of one .x animation, shared by every sprite of that name through
 * AnimationSprite.cache. Images are pooled by name across all animations in the three parallel
 * static arrays, sharedCounts counting the animation image slots that use each one.
 */
public final class AnimationData {
	public String name = null;
	public int refCount = 0;
	public Image[] images = null;
	public String[] imageNames = null;
	public short[][] headers = null; // 区域: srcX, srcY, 宽, 高, 图片序号
	public short[][] parts = null; // 部件: 区域序号, dx, dy, 变换
	public short[][] sequences = null; // 部件列表
	public short[][] frames = null; // 帧行: 部件列表序号

	public static Image[] sharedImages = null;
	public static String[] sharedNames = null;
	public static int[] sharedCounts = null;

	/**
	 * Gives each image slot back to the pool. A name whose count reaches 0 leaves all three pool
	 * arrays.
	 */
	public final void unload() {
		for (int i = 0; imageNames != null && i < imageNames.length; i++) {
			for (int t = 0; sharedNames != null && t < sharedNames.length; t++) {
				if (sharedNames[t].equals(imageNames[i])) {
					if (--sharedCounts[t] == 0) {
						Image[] tempImages = new Image[sharedNames.length - 1];
						String[] tempNames = new String[sharedNames.length - 1];
						int[] tempCounts = new int[sharedNames.length - 1];
						for (int k = 0, n = 0; k < sharedNames.length; k++) {
							if (k != t) {
								tempImages[n] = sharedImages[k];
								tempNames[n] = sharedNames[k];
								tempCounts[n++] = sharedCounts[k];
							}
						}
						sharedImages = tempImages;
						sharedNames = tempNames;
						sharedCounts = tempCounts;
					}
					break;
				}
			}
		}
		images = null;
		imageNames = null;
		headers = null;
		parts = null;
		sequences = null;
		frames = null;
	}
}
