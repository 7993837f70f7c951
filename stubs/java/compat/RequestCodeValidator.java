// Stands in for the androidx marker of activities whose permission request codes are checked.
package compat;

public interface RequestCodeValidator {
}
