/* Replacement for the maker's library class comum.cadastro.Despesa (not available): written from its callers. */
package comum.cadastro;

/** Expense (natureza da despesa) of the accounting plan: the callers use only the mask of its code. */
public class Despesa {

    /** Code of an expense sub-element up to 2012 (CONTABIL_DESPESA.ID_DESPESA, e.g. 33903001 -> 3.3.90.30.01). */
    public static final String mascara = "#.#.##.##.##";
}
