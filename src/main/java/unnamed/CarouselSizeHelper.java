/*
 * Reports a carousel size along one axis: mode 0 always yields 0, and any other mode returns the
 * layout manager's width when its f() returns true, or 0 otherwise.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSizeHelper {
  public final int kind;
  public int mode;
  public CarouselLayoutManager layoutManager;

  public CarouselSizeHelper(CarouselLayoutManager layoutManager, int mode) {
    // kind becomes 0 for mode 1 and 1 for every other mode.
    this(mode == 1 ? 0 : 1);
    this.mode = mode;
    this.layoutManager = layoutManager;
  }

  public final int computeSize() {
    switch (this.mode) {
      case 0:
        return 0;
      default:
        CarouselLayoutManager layoutManager = this.layoutManager;
        return layoutManager.f() ? layoutManager.getWidth() : 0;
    }
  }

  public CarouselSizeHelper(int kind) {
    this.kind = kind;
  }
}
