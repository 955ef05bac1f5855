/*
 * Draws and steps through multi-part frame animations whose data is read from a binary resource
 * and kept in a name-keyed cache shared by every sprite that loads the same resource. The
 * constructor calls load, which takes an AnimationData from the cache or reads it with readHeader
 * and then readBody, and counts one more reference. To draw, the current frame is found through
 * three arrays: frames[sequenceIndex][frameIndex] gives a row of sequences, that row lists indexes
 * into parts, and each part points at a headers row that holds a source rectangle and an image
 * slot. Images themselves live in a static pool on AnimationData that is keyed by image name and
 * counts its users. release drops a reference and, at zero, unloads the data and removes it from
 * the cache.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A positioned sprite that shows one frame of a shared animation at a time. It also holds a
 * fixed-size hit box, a playback cursor (sequenceIndex, frameIndex) and a reference count on the
 * cached data.
 */
public class AnimationSprite {
	public int animTime = 0;// 播放动画计时器
	public int sequenceIndex = 0;// 序列号
	public int frameIndex = 0;// 帧号
	public boolean visible = false; //是否可见
	/**
	 * The same object that is stored in cache under resourceName, so every sprite built from that
	 * name sees any change made to it; release sets it to null once the last reference goes.
	 */
	public AnimationData animData = null; // 该动画的所有数据
	public int flags = 0; // 标志位
	public int x = 0; // 坐标位置
	public int y = 0; // 坐标位置
	/**
	 * Added to x and y only by paint; contains and paintFrame called directly ignore it.
	 */
	public int offsetX = 0;
	public int offsetY = 0;
	public int anchorX = 0; // 源地址位置
	public int anchorY = 0; // 源地址位置
	public boolean looping = true; // 动画是否循环
	public boolean autoPlay = true; // 动画是否自动播放
	public boolean reversed = false; // 播放动画帧是否反向
	public boolean enabled = true;//是否能被处理动画
	public int speedX = 0;
	public int speedY = 0;
	public String resourceName = ""; // 加载动画的数据资源名
	/**
	 * Stored from the constructor; nothing in this class reads it.
	 */
	public int layer = 0;

	/**
	 * Calls load right away, so animData is set before the constructor returns, either from the
	 * cache or from a stream read.
	 */
	public AnimationSprite(String res, int i) {
		resourceName = res;
		layer = i;

		load();
	}

	/**
	 * Each call adds one reference to the cached data, so each call needs its own matching release
	 * before the data can be unloaded.
	 */
	public final void load() {
		loadAnimation(resourceName, this);
	}

	/**
	 * Hit test against a fixed box 23 by 17 pixels centred on x and y, edges included. The
	 * offset and the frame's real size are not used; at (100,50) it accepts x from 89 to 111 and y
	 * from 42 to 58.
	 */
	public final boolean contains(int px, int py) {
		if (px < this.x - 11 || px > this.x + 11 || py < this.y - 8 || py > this.y + 8)
			return false;
		return true;
	}

	/**
	 * The per-tick step of a sprite that moves by itself; true while it is to be shown. The base
	 * sprite does nothing and returns false.
	 */
	public boolean update() {
		return false;
	}

	/**
	 * Empty here; it is not final, so a subclass can give it behaviour.
	 */
	public void onPress(int x, int y) {

	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Paints the current frame with its top-left reference point at the position plus offset. For
	 * example, x=100 and offsetX=-5 give a reference x of 95.
	 */
	public void paint(Graphics g) {
		paintFrame(g, x + offsetX, y + offsetY);
	}

	/**
	 * Paints every part of the current frame relative to (x, y), in the order the sequence row
	 * lists them, so later parts cover earlier ones. Each part's parts row is {header index, x
	 * offset, y offset, transform value}, and its headers row is {source x, source y, width,
	 * height, image slot}. The transform value picks both the destination box and the clip. A
	 * value outside 0..7 draws nothing. When the method returns, the clip on g is still the box of
	 * the last part drawn.
	 */
	public final void paintFrame(Graphics g, int x, int y) {
		// Starts from a full-screen clip so that a clip left by an earlier draw cannot limit the
		// first part.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// The loop length is the size of the sequences row that frames[sequenceIndex][frameIndex]
		// selects. Every value in that row must be a valid parts index, and every parts[...][0]
		// must be a valid headers index.
		for (int i = 0; i < animData.sequences[animData.frames[sequenceIndex][frameIndex]].length; i++) {
			// Value 3: the box is width by height and ends at the anchor point. With x=100, y=50,
			// offset (10,20), width 30 and height 16, the box starts at (80,54).
			if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == (2 | 1)) {
				// 设置裁剪区域
				g.setClip(
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3]);
				// The source rectangle and the transform value go to Draw.drawRegion. The clip set
				// just before limits what it paints to the part's box.
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 1) {
				// 设置裁剪区域
				g.setClip(
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3]);
				// Value 1: the box's left edge sits on the anchor x and it ends at the anchor y,
				// so the same numbers give a box at (110,54) of size 30×16.
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 2) {
				// 设置裁剪区域
				g.setClip(
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3]);
				// Value 2: the box ends at the anchor x and its top sits on the anchor y, so the
				// same numbers give (80,70).
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == (4 | 1)) {
				// 设置裁剪区域
				g.setClip(
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2]);
				// Value 5: width and height are swapped, so the box is height wide and width tall,
				// and it ends at the anchor x. With the numbers above it sits at (94,70) and is
				// 16×30.
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == (4 | 2)) {
				// 设置裁剪区域
				g.setClip(
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2]);
				// Value 6: the box is swapped in size, its left edge is at the anchor x and it
				// ends at the anchor y less the width. With the numbers above it sits at (110,40)
				// and is 16×30.
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == (4 | 2 | 1)) {
				// 设置裁剪区域
				g.setClip(
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2]);
				// Value 7: the box is swapped in size and ends at both anchor coordinates. With
				// the numbers above it sits at (94,40) and is 16×30.
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 4) {
				// 设置裁剪区域
				g.setClip(
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2]);
				// Value 4: the box is swapped in size with its top-left on the anchor point. With
				// the numbers above it sits at (110,70) and is 16×30.
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 0) {
				// 设置裁剪区域
				g.setClip(
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3]);
				// Value 0: the whole image is drawn shifted back by the source x and y, and the
				// clip shows only the source rectangle. With source (40,8) and anchor (110,70),
				// the image goes to (70,62), so source pixel (40,8) lands on (110,70).
				g.drawImage(
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],
						0);
			}
		}
	}

	/**
	 * Does the same as paintFrame, but trims each part's box to the window that runs from x+cx to
	 * x+cr across and from y+cy to y+cd down. cx and cy are the left and top edges and cr and cd
	 * the right and bottom edges, all relative to (x, y). The draw calls still use the untrimmed
	 * positions; only the clip shrinks.
	 */
	public final void paintClipped(Graphics g, int x, int y, int cx, int cy,
			int cr, int cd) {
		// The box of the current part before it is trimmed; every branch below sets all four, so
		// they are always assigned before use.
		int regionx, regiony, regionw, regionh;
		// 设置裁剪区域
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// Walks the parts of the current frame in the same order as paintFrame, so parts overlap
		// in the same way.
		for (int i = 0; i < animData.sequences[animData.frames[sequenceIndex][frameIndex]].length; i++) {
			// The box sizes and positions for values 3, 1, 2, 5, 6, 7 and 4 match the clips that
			// paintFrame uses for those values.
			if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == (2 | 1)) {
				regionx = x
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
						- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
				regiony = y
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
						- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
				regionw = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
				regionh = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 1) {
				// Value 1: the left edge is at the anchor x and the box ends at the anchor y.
				regionx = x
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1];
				regiony = y
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
						- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
				regionw = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
				regionh = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 2) {
				// Value 2: the box ends at the anchor x and its top is at the anchor y.
				regionx = x
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
						- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
				regiony = y
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2];
				regionw = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
				regionh = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 5) {
				// Value 5 is written here as a literal and equals 4|1 in paintFrame; the size is
				// swapped.
				regionx = x
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
						- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
				regiony = y
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2];
				regionw = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
				regionh = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 6) {
				// Value 6 equals 4|2; the box is swapped in size and ends at the anchor y less the
				// width.
				regionx = x
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1];
				regiony = y
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
						- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
				regionw = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
				regionh = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 7) {
				// Value 7 equals 4|2|1; the box is swapped in size and ends at both anchor
				// coordinates.
				regionx = x
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
						- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
				regiony = y
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
						- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
				regionw = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
				regionh = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 4) {
				// Value 4: the box is swapped in size with its top-left on the anchor point.
				regionx = x
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1];
				regiony = y
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2];
				regionw = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
				regionh = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
			} else {
				// Value 0 and any other value get an unswapped box at the anchor point, but the
				// draw step below paints only for value 0.
				regionx = x
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1];
				regiony = y
						+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2];
				regionw = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2];
				regionh = animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3];
			}

			// 裁剪边界相对于绘制位置 (x, y)
			if (regionx < x + cx) {
				// Cuts off the part of the box to the left of the window. With x=100, cx=0 and a
				// box from 80 that is 30 wide, the width drops by 20 to 10 and the box starts at
				// 100.
				regionw -= x + cx - regionx;
				// The left edge moves to the window edge only after the width has been cut,
				// because the cut uses the old edge.
				regionx = x + cx;
			}
			// Cuts off the part to the right of x+cr. With cr=5, a box from 100 that is 10 wide
			// loses 5 and ends at 105.
			if (regionx + regionw > x + cr) {
				// The width loses exactly the part that lies past the right edge.
				regionw -= regionx + regionw - (x + cr);
			}
			// A box that lies wholly outside the window ends up with a negative width; it is set
			// to 0, which gives an empty clip, so the part paints nothing.
			if (regionw < 0) {
				regionw = 0;
			}

			// Works the same way as the horizontal trim, using cy as the top edge.
			if (regiony < y + cy) {
				// The height is cut before regiony moves, because the cut uses the old top edge.
				regionh -= y + cy - regiony;
				// The top edge moves to the window's top.
				regiony = y + cy;
			}
			// Cuts off the part below y+cd, which is the bottom edge relative to y.
			if (regiony + regionh > y + cd) {
				// The height loses exactly the part that lies past the bottom edge.
				regionh -= regiony + regionh - (y + cd);
			}
			// A box that lies wholly above or below the window paints nothing.
			if (regionh < 0) {
				regionh = 0;
			}
			// 设置裁剪区域
			g.setClip(regionx, regiony, regionw, regionh);
			// The draw calls use the same full positions as paintFrame, so the source is not
			// shifted; the trimmed clip alone hides what lies outside the window.
			if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == (2 | 1)) {
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 1) {
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 2) {
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 5) {
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 6) {
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 7) {
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 4) {
				Draw.drawRegion(g,
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],// 源x
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],// 源y
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][2],// 源宽
						animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][3],// 源高
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2],
						animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3]);
			} else if (animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][3] == 0) {
				// Value 0 draws the whole image shifted back by the source origin, as paintFrame
				// does. The trimmed clip also bounds it to the source rectangle.
				g.drawImage(
						animData.images[animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][4]],
						x
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][1]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][0],
						y
								+ animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][2]
								- animData.headers[animData.parts[animData.sequences[animData.frames[sequenceIndex][frameIndex]][i]][0]][1],
						0);
			}
		}
	}

	/**
	 * Wraps the index by the number of rows in frames and restarts at the first frame. Java's %
	 * keeps the sign, so index must not be negative. For example, with 3 rows an index of 4
	 * selects row 1.
	 */
	public final void setSequence(int index) {
		sequenceIndex = index % animData.frames.length;
		frameIndex = 0;
	}

	/**
	 * Wraps f into the current row's length without changing the sequence; f must not be negative.
	 */
	public final void setFrame(int f) {
		frameIndex = f % animData.frames[sequenceIndex].length;
	}

	/**
	 * The length of the current frames row, which is the modulus used by setFrame and nextFrame.
	 */
	public final int getFrameCount() {
		return animData.frames[sequenceIndex].length;
	}

	/**
	 * Moves on one frame and returns true exactly when the cursor wraps back to 0. With 4 frames,
	 * a call at frame 3 goes to 0 and returns true. With a single frame, every call returns true.
	 */
	public final boolean nextFrame() {
		// The pre-increment sets frameIndex first, and the % then brings the result back into
		// range before it is stored.
		frameIndex = ++frameIndex % animData.frames[sequenceIndex].length;
		if (frameIndex == 0)
			return true;
		return false;
	}

	/**
	 * True whenever frameIndex is 0, whether the cursor was set there by setSequence or reached it
	 * by a wrap in nextFrame.
	 */
	public final boolean isAtStart() {
		if (frameIndex == 0)
			return true;
		return false;
	}

	/**
	 * Gives back one reference taken by load. Only the call that brings refCount to zero unloads
	 * the data. The other sprites sharing it keep their pointer until then.
	 */
	public void release() {
		// A sprite whose animData is already null is skipped, so the count is not decremented
		// twice through this sprite after it was cleared.
		if (animData != null && --animData.refCount == 0) {
			animData.unload();

			// The data is removed by the name it was cached under, so a later load of the same
			// name reads the resource again.
			cache.remove(animData.name);
			animData = null;
			System.gc();
		}
	}

	/**
	 * Maps a resource name to its AnimationData. Entries are added in loadAnimation and removed in
	 * release when the count reaches zero.
	 */
	public static Hashtable cache = null; // 保存所有动画数据

	static {
		// The cache is created once when the class loads, before any constructor can call
		// loadAnimation.
		cache = new Hashtable();
	}

	/**
	 * Gives sprite s the data for name, reading it only when no cached entry exists, and counts
	 * one more reference in both cases.
	 */
	public static final void loadAnimation(String name, AnimationSprite s) {
		// A cache hit shares the existing object and adds one to its count; nothing is read.
		if (cache.containsKey(name)) {
			s.animData = (AnimationData) cache.get(name);
			s.animData.refCount++;
			return;
		}

		// The new object is put into the cache before it is read. A read error leaves a partly
		// filled entry under that name, and later loads of the name get that entry.
		AnimationData data = new AnimationData();
		data.name = name;
		cache.put(name, data);

		// The name is resolved through this class, so it needs a leading "/" to be taken from the
		// archive root rather than relative to its package.
		InputStream input = AnimationSprite.class.getResourceAsStream(
				name + ".x");
		// The header and the body come from one stream, so readHeader must run before readBody.
		DataInputStream in = new DataInputStream(input);

		// readHeader consumes the image list and the header table; readBody then reads the parts,
		// the sequences and the frames, in that order.
		readHeader(name, data, in);
		readBody(name, data, in);

		// Close failures are printed and ignored, so the data stays usable.
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The first load of a name leaves refCount at 1 if it started at 0.
		s.animData = data;
		s.animData.refCount++;
	}

	/**
	 * Reads, in this order, a byte giving the image count; then one UTF name per image; then a
	 * short giving the header count; then, for each header, a byte for the image slot and four
	 * shorts for source x, source y, width and height. Each image comes from the static pool on
	 * AnimationData, which holds sharedImages, sharedNames and sharedCounts as parallel arrays of
	 * equal length. Any exception is caught and a message is printed, so the data may be left only
	 * partly filled.
	 */
	private static final void readHeader(String name, AnimationData s,
			DataInputStream in) {
		try {
			// readByte is signed, so the count can be at most 127; a larger byte becomes negative
			// and makes the array creation throw.
			s.images = new Image[in.readByte()];
			s.imageNames = new String[s.images.length];
			for (int i = 0; i < s.images.length; i++) {
				s.imageNames[i] = in.readUTF();
				// A null pool means no image has been loaded yet; the else branch then creates the
				// pool with this image as its only entry.
				if (AnimationData.sharedImages != null) {
					boolean hasFind = false;
					// A linear search by name; a match reuses the loaded Image and counts one more
					// user of it.
					for (int t = 0; t < AnimationData.sharedNames.length; t++) {
						if (AnimationData.sharedNames[t]
								.equals(s.imageNames[i])) {
							s.images[i] = AnimationData.sharedImages[t];
							AnimationData.sharedCounts[t]++;
							hasFind = true;
							break;
						}
					}
					// On a miss, all three arrays grow by one, and the new image is put in the
					// last slot with a count of 1. For example, a pool of 2 becomes 3 and the new
					// image takes index 2.
					if (!hasFind) {
						// The copy loop reads all three old arrays up to sharedNames.length, which
						// relies on the three staying the same length.
						Image[] tempImages = new Image[AnimationData.sharedImages.length + 1];
						String[] tempNames = new String[AnimationData.sharedImages.length + 1];
						int[] tempCounts = new int[AnimationData.sharedImages.length + 1];
						for (int t = 0; t < AnimationData.sharedNames.length; t++) {
							tempImages[t] = AnimationData.sharedImages[t];
							tempNames[t] = AnimationData.sharedNames[t];
							tempCounts[t] = AnimationData.sharedCounts[t];
						}
						// The new entry's count, name and image all go at the old length, which is
						// the new last index.
						tempCounts[AnimationData.sharedImages.length] = 1;
						tempNames[AnimationData.sharedImages.length] = s.imageNames[i];
						tempImages[AnimationData.sharedImages.length] = Draw
								.loadImage("/animationFile/" + s.imageNames[i]
										+ ".png");
						s.images[i] = tempImages[tempImages.length - 1];
						AnimationData.sharedImages = tempImages;
						AnimationData.sharedNames = tempNames;
						AnimationData.sharedCounts = tempCounts;
					}
				} else {
					// The first image ever loaded starts the pool at size one with a count of 1.
					AnimationData.sharedImages = new Image[1];
					AnimationData.sharedNames = new String[1];
					AnimationData.sharedCounts = new int[1];
					AnimationData.sharedImages[0] = Draw
							.loadImage("/animationFile/" + s.imageNames[i]
									+ ".png");
					AnimationData.sharedNames[0] = s.imageNames[i];
					s.images[i] = AnimationData.sharedImages[0];
					AnimationData.sharedCounts[0] = 1;
				}
			}
			s.headers = null;
			// A short count of header rows, each with five slots; slot 4 is read first from the
			// stream but is stored last.
			s.headers = new short[in.readShort()][5];
			for (int i = 0; i < s.headers.length; i++) {
				// The image slot indexes s.images, which is this animation's own list and not the
				// global pool.
				s.headers[i][4] = in.readByte();
				s.headers[i][0] = in.readShort();
				s.headers[i][1] = in.readShort();
				s.headers[i][2] = in.readShort();
				s.headers[i][3] = in.readShort();
			}
		} catch (Exception e) {
			// Printed on any read failure, including a missing resource, and then the load
			// continues.
			System.out.println(name + "加载头文件错误");
		}
	}

	/**
	 * Reads, in this order, a short giving the part count and four shorts per part (header index,
	 * x offset, y offset, transform value); then the sequences as a count followed by
	 * length-prefixed rows of shorts; then the frames in the same layout. Any exception is caught
	 * and printed, and the arrays read so far stay in place.
	 */
	private static final void readBody(String name, AnimationData s,
			DataInputStream in) {
		try {
			s.parts = null;
			// Each parts row holds header index, x offset, y offset and transform value, in the
			// order paintFrame reads them.
			s.parts = new short[in.readShort()][4];
			for (int i = 0; i < s.parts.length; i++) {
				s.parts[i][0] = in.readShort();
				s.parts[i][1] = in.readShort();
				s.parts[i][2] = in.readShort();
				s.parts[i][3] = in.readShort();
			}
			// Each sequences row lists parts indexes in the order they are painted.
			s.sequences = new short[in.readShort()][];
			for (int i = 0; i < s.sequences.length; i++) {
				s.sequences[i] = new short[in.readShort()];
				for (int ii = 0; ii < s.sequences[i].length; ii++) {
					s.sequences[i][ii] = in.readShort();
				}
			}
			// Each frames row belongs to one sequenceIndex, and each of its entries is a sequences
			// index for one frameIndex.
			s.frames = new short[in.readShort()][];
			for (int i = 0; i < s.frames.length; i++) {
				s.frames[i] = new short[in.readShort()];
				for (int ii = 0; ii < s.frames[i].length; ii++) {
					s.frames[i][ii] = in.readShort();
				}
			}
			// A collection hint after a load.
			System.gc();
		} catch (Exception e) {
			// Prints the stack trace and then the resource name, so the failing file can be
			// identified.
			e.printStackTrace();
			System.out.println(name + "加载文件数据错误");
		}
	}
}
