package com.google.android.gms.internal.measurement;

/**
 * A remote config: an optional body and its content.
 */
public final class V0_2 {
   private final V0_2 body;
   private final String content;

   public V0_2(V0_2 body, String content) {
      this.body = body;
      this.content = content;
   }

   public boolean hasBody() {
      return body != null;
   }

   public V0_2 getBody() {
      // Null when hasBody() is false, so check that first.
      return body;
   }

   public String getContent() {
      return content;
   }
}
