/* Replacement for the maker's library class eddydata.modelo.tabela.StatusTabela (not available): written from its callers. */
package eddydata.modelo.tabela;

/** State of an editable table (ModeloTeclas): inserting a row, altering a row, or browsing. */
public enum StatusTabela {
    INSERCAO, ALTERACAO, NAVEGACAO
}
