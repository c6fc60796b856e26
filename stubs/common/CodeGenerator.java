/*
 * Stand-in for the maker's licence-code generator, whose algorithm can't be had. It always
 * refuses: the empty code it gives never equals a code that a user enters, since Registeration
 * asks for a non-empty one.
 */
package common;

public class CodeGenerator {

    public static String generate(String userId, String deviceId, int variant) {
        return "";
    }
}
