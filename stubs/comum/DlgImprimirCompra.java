/* Replacement for the maker's library class comum.DlgImprimirCompra (not available): written from its callers. */
package comum;

/** Printing of purchase orders (OF): the callers use its query, to which they add the WHERE on C and the ORDER BY. */
public class DlgImprimirCompra {

    /**
     * One row per item of the purchase order (COMPRA C, COMPRA_ITEM IC), with the order's supplier, expense sheet,
     * modality and delivery term. Column order (read by position in comum.compra.CompraCad):
     * 0 ID_COMPRA, 1 ID_EXERCICIO, 2 DATA, 3 ID_FORNECEDOR, 4 FORNECEDOR, 5 CPF_CNPJ, 6 ENDERECO, 7 BAIRRO, 8 CIDADE,
     * 9 ESTADO, 10 ID_FICHA, 11 ID_DESPESA, 12 DESPESA, 13 ID_OBTANIX, 14 ID_PROCESSO, 15 MODALIDADE, 16 ID_CONTRATO,
     * 17 ID_RCMS, 18 PRAZO_ENTREGA, 19 PREV_PGTO, 20 OBSERVACAO, 21 ID_MATERIAL, 22 DESCRICAO, 23 UNIDADE,
     * 24 QUANTIDADE, 25 VL_UNITARIO, 26 VALOR.
     */
    public static final String sql = "SELECT C.ID_COMPRA, C.ID_EXERCICIO, C.DATA, C.ID_FORNECEDOR, F.NOME AS FORNECEDOR,"
            + " F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.ESTADO, C.ID_FICHA, D.ID_DESPESA, D.NOME AS DESPESA,"
            + " C.ID_OBTANIX, C.ID_PROCESSO, M.NOME AS MODALIDADE, C.ID_CONTRATO, C.ID_RCMS, PZ.ID_PRAZO || ' - ' || PZ.DESCRICAO AS PRAZO_ENTREGA,"
            + " C.PREV_PGTO, C.OBSERVACAO, IC.ID_MATERIAL, IC.DESCRICAO, IC.UNIDADE, IC.QUANTIDADE, IC.VL_UNITARIO, IC.VALOR"
            + "\nFROM COMPRA C"
            + "\nLEFT JOIN COMPRA_ITEM IC ON IC.ID_COMPRA = C.ID_COMPRA AND IC.ID_EXERCICIO = C.ID_EXERCICIO AND IC.ID_ORGAO = C.ID_ORGAO"
            + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO"
            + "\nLEFT JOIN OBTANIX_MODALIDADE M ON M.ID_MODALIDADE = C.ID_MODALIDADE"
            + "\nLEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_EXERCICIO = C.ID_EXERCICIO AND FH.ID_ORGAO = C.ID_ORGAO"
            + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
            + "\nLEFT JOIN CONTABIL_CONTRATO_PRAZO PZ ON PZ.ID_PRAZO = C.ID_PRAZO AND PZ.ID_ORGAO = C.ID_ORGAO";
}
