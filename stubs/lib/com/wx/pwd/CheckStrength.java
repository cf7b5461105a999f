// Stand-in for com.wx.pwd.CheckStrength (password strength library, not served by any registry):
// scores a password from its length and the kinds of characters in it.
package com.wx.pwd;

public class CheckStrength {

    /**
     * Scores a password from 0 to 10: up to 4 points for length (6, 8, 12 and 16 characters each
     * add one), one point for each kind of character used (lower case, upper case, digits, other
     * signs), and 2 more when all four kinds are used. E.g. "abc123" scores 3, "Abc12345" 5,
     * "Abc@12345xyz" 9. An empty or null password scores 0.
     */
    public static int checkPasswordStrength(String password) {
        if (password == null || password.isEmpty()) {
            return 0;
        }
        int length = password.length();
        int score = 0;
        if (length >= 6) score++;
        if (length >= 8) score++;
        if (length >= 12) score++;
        if (length >= 16) score++;

        boolean lower = false;
        boolean upper = false;
        boolean digit = false;
        boolean other = false;
        for (int i = 0; i < length; i++) {
            char c = password.charAt(i);
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        score += kinds;
        if (kinds == 4) {
            score += 2;
        }
        return score;
    }
}
