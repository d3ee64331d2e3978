package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the animations of a Renderer: the current animation, its current frame and the ticks left
 * on it, and the flag bits 2 (hidden), 4 (ended) and 8 (hold on the last frame).
 */
public final class Animator {
    public Renderer sprite;
    public boolean mirrored;
    /** The current frame's body box l,t,r,b, unmirrored. */
    public short[] offsets = new short[4];
    /** Index of the current frame inside the animation. */
    public int frameState;
    /** setPosition takes screen pixels, not world pixels (UI and actor animators, not the hero's). */
    private boolean screen;
    private int animation;
    private int ticks;
    private int flags;
    private boolean entered;
    private int x;
    private int y;

    // An animator made without a position is placed in screen pixels.
    public Animator(Renderer set) {
        this(set, 0, 0);
        // this(...) has already run setAnimation; that is harmless because enter() does not read
        // screen.
        screen = true;
    }

    public Animator(Renderer set, int x, int y) {
        this.sprite = set;
        this.x = x;
        this.y = y;
        setAnimation(0);
    }

    // An id outside the set's animations plays animation 0.
    public void setAnimation(int a) {
        short[][] anims = sprite.anims;
        animation = anims != null && a >= 0 && a < anims.length && anims[a] != null ? a : 0;
        // A new animation has not ended yet. The hold flag 8 is kept.
        flags &= ~4;
        setFrame(0);
    }

    public void setFrame(int i) {
        frameState = i < 0 || i >= frameCount() ? 0 : i;
        enter();
    }

    public int getFrame() {
        return frameState;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // One tick: when the frame's duration runs out, the next frame; past the last one the
    // animation has ended (flag 4) and starts over only if it loops and is not held (flag 8).
    public void update() {
        boolean next = false;
        // ticks counts down the current frame's duration, and the frame changes on the update that
        // brings it to 0.
        if (--ticks <= 0) {
            if (frameState + 1 < frameCount()) {
                frameState++;
                next = true;
            } else {
                flags |= 4;
                // Element 0 of an animation is its loop mode, where 1 means loop; elements 1 and
                // up are frame indices into the frame data.
                if (anim()[0] == 1 && (flags & 8) == 0) {
                    frameState = 0;
                    next = true;
                }
            }
            if (next) {
                enter();
            } else {
                // While parked at 0, every later update checks the end again. Clearing flag 8 on a
                // looping animation therefore restarts it on the next tick.
                ticks = 0;
            }
        }
        entered = next;
    }

    public boolean checkFlag(int f) {
        return (flags & f) != 0;
    }

    public void setFlag(int f) {
        flags |= f;
    }

    public void clearFlag(int f) {
        flags &= ~f;
    }

    /** True from a frame being entered until the next update() that enters none. */
    public boolean entered() {
        return entered;
    }

    /** Offset of the current frame in sprite.getFrameData(). */
    public int frameOffset() {
        short[] a = anim();
        // A frame record is 12 shorts: the duration, the body box l,t,r,b, then the hit box
        // l,t,r,b. Frame index 5 starts at 60.
        return a != null && frameState + 1 < a.length ? a[frameState + 1] * 12 : 0;
    }

    public void draw(Graphics g) {
        draw(g, sprite.getFrameData());
    }

    // The art is missing: the body box is drawn as a box in the set's colour with a darker
    // outline, and the hit box outlined in red when Effects.debugBoxes is on.
    public void draw(Graphics g, short[] data) {
        if (data == null) {
            data = sprite.getFrameData();
        }
        if ((flags & 2) != 0 || data == null) {
            return;
        }
        int o = frameOffset();
        if (o + 12 > data.length) {
            return;
        }
        int dx = screen ? x : x - Camera.cameraX;
        int dy = screen ? y : y - Camera.cameraY;
        drawBox(g, data, o + 1, dx, dy, sprite.color, true);
        // A hit box of all zeros means the frame has none.
        if (Effects.debugBoxes && (data[o + 5] | data[o + 6] | data[o + 7] | data[o + 8]) != 0) {
            drawBox(g, data, o + 5, dx, dy, 0xFF0000, false);
        }
    }

    private void drawBox(Graphics g, short[] data, int i, int dx, int dy, int color, boolean fill) {
        // Mirroring flips the box about x. A box from -4 to 10 at x 100 spans 96..110, and
        // mirrored it spans 90..104.
        int l = mirrored ? dx - data[i + 2] : dx + data[i];
        int r = mirrored ? dx - data[i] : dx + data[i + 2];
        int t = dy + data[i + 1];
        int b = dy + data[i + 3];
        if (fill) {
            g.setColor(color);
            g.fillRect(l, t, r - l, b - t);
            color = Renderer.shade(color, 1, 2);
        }
        g.setColor(color);
        // drawRect covers one pixel more than fillRect in each direction, hence the -1.
        g.drawRect(l, t, r - l - 1, b - t - 1);
    }

    private short[] anim() {
        short[][] anims = sprite.anims;
        return anims != null && animation < anims.length ? anims[animation] : null;
    }

    private int frameCount() {
        short[] a = anim();
        return a == null || a.length < 2 ? 1 : a.length - 1;
    }

    // A frame is entered: its duration starts and offsets takes its body box.
    private void enter() {
        entered = true;
        short[] data = sprite.getFrameData();
        int o = frameOffset();
        if (data == null || o + 12 > data.length) {
            // With no frame data, each frame lasts one tick.
            ticks = 1;
            offsets[0] = offsets[1] = offsets[2] = offsets[3] = 0;
            return;
        }
        // A duration below 1 still lasts one tick, so update() always moves on.
        ticks = data[o] < 1 ? 1 : data[o];
        for (int k = 0; k < 4; k++) {
            offsets[k] = data[o + 1 + k];
        }
    }
}
