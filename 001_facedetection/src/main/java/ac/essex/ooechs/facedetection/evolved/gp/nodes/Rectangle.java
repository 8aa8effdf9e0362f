/*
 * Evaluates four child subtrees and clamps their results so the box starts at a non-negative
 * corner and is at least one pixel wide and high, flags the stack as using imaging, then stores
 * the box's integral-image sum in data.value and returns it through the debugger's record call.
 */
package ac.essex.ooechs.facedetection.evolved.gp.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

/**
 * GP node that takes four child values as x, y, width and height and reads the pixel sum of the
 * integral image over that box.
 */
public class Rectangle extends Node
{
    /**
     * Overwritten on every execute call and read by toJava, so toJava shows the box from the
     * latest evaluation, or zeros before the first one.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    public Rectangle() {
        super(4);
    }

    public int getChildType(final int i) {
        return 10;
    }

    public int getReturnType() {
        return 5;
    }

    @Override
    public double execute(final DataStack data) {
        final IntegralImage image = data.getIntegralImage();
        this.x = (int)this.child[0].execute(data);
        this.y = (int)this.child[1].execute(data);
        this.width = (int)this.child[2].execute(data);
        this.height = (int)this.child[3].execute(data);
        // The casts truncate toward zero before clamping, so a child value of -2.7 becomes -2 and
        // then x=0, and 0.4 becomes width 0 and then 1.
        if (this.x < 0) {
            this.x = 0;
        }
        if (this.y < 0) {
            this.y = 0;
        }
        if (this.width < 1) {
            this.width = 1;
        }
        if (this.height < 1) {
            this.height = 1;
        }
        data.usesImaging = true;
        data.value = image.getSum(this.x, this.y, this.width, this.height);
        return this.debugger.record(data.value);
    }

    public String toJava() {
        return "image.getSum(" + this.x + ", " + this.y + ", " + this.width + ", " + this.height + ")";
    }

}
