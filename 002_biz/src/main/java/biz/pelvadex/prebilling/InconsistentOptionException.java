/*
 * Prebilling data exception for an option whose value disagrees with a reference. It records the
 * option key, the date and value found, the reference date and value, and an optional text for the
 * user. The error code goes to the superclass. The shorter constructor leaves the user message
 * null, so callers of getUserMessage must handle null.
 */
package biz.pelvadex.prebilling;

import biz.pelvadex.prebilling.common.PrebillingError;

import java.util.Date;

public class InconsistentOptionException extends PrebillingDataException {

   private static final long serialVersionUID = 1L;

   private final String key;

   private final Date date;

   private final Date refDate;

   private final double value;

   private final double refValue;

   private final String userMessage;

   public InconsistentOptionException(String key, Date date,
         Date refDate, double value, double refValue,
         PrebillingError error) {
      this(key, date, refDate, value, refValue, error, null);
   }

   public InconsistentOptionException(String key, Date date,
         Date refDate, double value, double refValue,
         PrebillingError error, String userMessage) {
      super(error);
      this.key = key;
      this.date = date;
      this.refDate = refDate;
      this.value = value;
      this.refValue = refValue;
      this.userMessage = userMessage;
   }

   public String getKey() {
      return key;
   }

   public Date getDate() {
      return date;
   }

   public Date getRefDate() {
      return refDate;
   }

   public double getValue() {
      return value;
   }

   public double getRefValue() {
      return refValue;
   }

   public String getUserMessage() {
      return userMessage;
   }

}
