package com.aviary.android.feather.util;

import com.adobe.android.common.util.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * Utilities to build keys and SQL fragments.
 */
public final class CacheKeys {

  /**
   * Returns the hash code of the given {@code rawText}, lower-cased with the default locale.
   */
  public static int hashLowerCase(String rawText) {
    return rawText.toLowerCase(Locale.getDefault()).hashCode();
  }

  /** Join the ids into a parenthesized, comma-separated list for a SQL {@code WHERE} clause. */
  public static <T> String joinIds(List<Long> ids) {
    return "(" + StringUtils.join(ids, ",") + ")";
  }
}
