/* Replacement for the maker's library class comum.cadastro.Projeto (not available): written from its callers. */
package comum.cadastro;

/** Project/activity of the budget: the callers use only the mask of its code. */
public class Projeto {

    /** CONTABIL_PROJETO.ID_PROJETO, e.g. 2001 -> 2.001 (the same mask EmpenhoOrcamentarioCad writes out). */
    public static final String mascara = "#.###";
}
