/*
 * Wraps a single JSON scalar, a boolean, a number or a string, in one Object field and converts
 * between these kinds on demand. Characters are stored as one-character strings, and any other
 * value must be a Number, a String or a boxed primitive. Equality treats numbers by value across
 * types: integral values compare by their long value and other numbers by their double value, so
 * an Integer 1 equals a Long 1. The getAs methods return the value directly when it already has
 * the requested kind and otherwise parse its string form.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
        /**
         * These are the classes accepted by isPrimitiveOrString. The primitive entries never match
         * a runtime class, because getClass on a boxed value returns the wrapper class.
         */
        private static final Class<?>[] PRIMITIVE_TYPES = {
            int.class, long.class, short.class, float.class, double.class, byte.class, boolean.class, char.class,
            Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class,
            Character.class
        };

        private Object value;

        public JsonPrimitive(Boolean bool) {
            setValue(bool);
        }
        public JsonPrimitive(Number number) {
            setValue(number);
        }

        public JsonPrimitive(String string) {
            setValue(string);
        }

        /**
         * BigInteger and the fixed-width integer wrappers count as integral; BigDecimal, Float,
         * Double and strings do not.
         */
        private static boolean isIntegral(JsonPrimitive primitive) {
            if (primitive.value instanceof Number) {
                Number number = (Number) primitive.value;
                return number instanceof BigInteger
                        || number instanceof Long || number instanceof Integer
                        || number instanceof Short || number instanceof Byte;
            }
            return false;
        }

        private static boolean isPrimitiveOrString(Object target) {
            if (target instanceof String) {
                return true;
            }

            // A null target reaches this getClass call and throws NullPointerException, so
            // constructing a primitive from null fails.
            Class<?> classOfPrimitive = target.getClass();
            for (Class<?> standardPrimitive : PRIMITIVE_TYPES) {
                if (standardPrimitive.isAssignableFrom(classOfPrimitive)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isString() {
            return value instanceof String;
        }

        void setValue(Object primitive) {
            if (primitive instanceof Character) {
                // convert characters to strings since in JSON, characters are represented as a single
                // character string
                char c = ((Character) primitive).charValue();
                value = String.valueOf(c);
            } else {
                // Anything that is not a Number, String or boxed primitive is rejected here. Once
                // Characters are converted, value only ever holds a Number, a String or a Boolean.
                $Gson$Preconditions.checkArgument(primitive instanceof Number || isPrimitiveOrString(primitive));
                value = primitive;
            }
        }

        @Override
        public JsonPrimitive deepCopy() {
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            JsonPrimitive other = (JsonPrimitive) obj;
            if (value == null) {
                return other.value == null;
            }
            // Comparing by long value makes an Integer 5 equal to a Long 5. A BigInteger beyond
            // the long range is compared by the low 64 bits that longValue returns.
            if (isIntegral(this) && isIntegral(other)) {
                return getAsNumber().longValue() == other.getAsNumber().longValue();
            }
            // Mixed or floating-point numbers compare as doubles, so an Integer 2 equals a Double
            // 2.0.
            if (value instanceof Number && other.value instanceof Number) {
                double a = getAsNumber().doubleValue();
                // two NaN values are treated as equal
                double b = other.getAsNumber().doubleValue();
                return a == b || (Double.isNaN(a) && Double.isNaN(b));
            }
            // Strings and Booleans fall back to the value's own equals, so the string "1" never
            // equals the number 1.
            return value.equals(other.value);
        }

        @Override
        public int hashCode() {
            if (value == null) {
                return 31;
            }
            if (isIntegral(this)) {
                long value = getAsNumber().longValue();
                // The high and low 32 bits are folded together with XOR; for 5 the high half is
                // zero, so the hash is 5.
                return (int) (value ^ (value >>> 32));
            }
            if (value instanceof Number) {
                long value = Double.doubleToLongBits(getAsNumber().doubleValue());
                return (int) (value ^ (value >>> 32));
            }
            return value.hashCode();
        }

        @Override
        public String getAsString() {
            // Numbers print through their own toString and Booleans as "true" or "false"; any
            // other value is a String.
            if (isNumber()) {
                return getAsNumber().toString();
            } else if (isBoolean()) {
                return getAsBooleanWrapper().toString();
            } else {
                return (String) value;
            }
        }

        public boolean getAsBoolean() {
            if (isBoolean()) {
                return getAsBooleanWrapper();
            } else {
                // A non-boolean value is read from its string form, so the string "TRUE" gives
                // true and any number gives false.
                return Boolean.parseBoolean(getAsString());
            }
        }

        Boolean getAsBooleanWrapper() {
            return (Boolean) value;
        }

        public double getAsDouble() {
            // The string form is parsed here, so a non-numeric string or a Boolean throws
            // NumberFormatException.
            return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
        }

        public int getAsInt() {
            // intValue narrows the number, so a Long 4294967297 gives 1 and a Double 2.9 gives 2.
            return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
        }

        public long getAsLong() {
            return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
        }

        public Number getAsNumber() {
            // A string value is wrapped in a new LazilyParsedNumber on every call, so isNumber
            // stays false for it while getAsNumber still returns a Number.
            return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
        }

        public boolean isBoolean() {
            return value instanceof Boolean;
        }

        public boolean isNumber() {
            return value instanceof Number;
        }
}
