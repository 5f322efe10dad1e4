package com.teltedor.measure.service.avatar;

import java.io.IOException;
import java.io.OutputStream;

/**
 * getSize depends on the boundary, so pass the same boundary to both methods.
 */
public interface ImageEncoder {

  /**
   * Returns the size of this encoded image.
   */
  long getSize(MultipartBoundary boundary);

  /**
   * Writes this image to the given output stream.
   */
  void writeTo(OutputStream out, MultipartBoundary boundary) throws IOException;
}
