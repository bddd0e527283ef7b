/* Replacement for the maker's library class comum.DlgBuscaMaterial (not available): written from its callers. */
package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.util.Vector;

/**
 * Search of the active materials of ESTOQUE_MATERIAL by name (or, usarDescricao, by description) or by code:
 * the only one found goes to the callback at once, several are offered in a list, none (or none chosen) gives null.
 */
public class DlgBuscaMaterial {

    public interface Callback {

        void acao(Material material);
    }

    public static class Material {

        private final String id_material, nome, descricao, unidade;

        Material(Object[] lin) {
            id_material = Util.extrairStr(lin[0]).trim();
            nome = Util.extrairStr(lin[1]).trim();
            descricao = Util.extrairStr(lin[2]).trim();
            unidade = Util.extrairStr(lin[3]).trim();
        }

        public String getId_material() {
            return id_material;
        }

        public String getNome() {
            return nome;
        }

        public String getDescricao() {
            return descricao;
        }

        public String getUnidade() {
            return unidade;
        }
    }

    private final Connection conexao;
    private final boolean usarDescricao;
    private final Callback callback;

    /**
     * id_estoque, the other int (-1 in every caller), exercicio, id_orgao and the values after them are the callers'
     * context, not used: the material catalogue is common to all stocks.
     */
    public DlgBuscaMaterial(Connection conexao, int id_estoque, int id, boolean usarDescricao, Callback callback,
            int exercicio, String id_orgao, boolean b1, boolean b2, String s, boolean b3, boolean b4) {
        this.conexao = conexao;
        this.usarDescricao = usarDescricao;
        this.callback = callback;
    }

    public DlgBuscaMaterial(Acesso acesso, int id_estoque, int id, boolean usarDescricao, Callback callback,
            int exercicio, String id_orgao, boolean b1, String s, boolean b3, boolean b4) {
        this(acesso.getConexao(), id_estoque, id, usarDescricao, callback, exercicio, id_orgao, b1, false, s, b3, b4);
    }

    /** Materials whose name (description) contains the text; empty text: all. */
    public void buscar(String texto) {
        String campo = usarDescricao ? "DESCRICAO" : "NOME";
        selecionar("UPPER(" + campo + ") LIKE " + Util.quotarStr("%" + Util.extrairStr(texto).trim().toUpperCase() + "%"));
    }

    /** The material of the code (masked "###.####" or not). */
    public void buscarPorId(String id_material) {
        selecionar("ID_MATERIAL = " + Util.quotarStr(Util.desmascarar(".", id_material).trim()));
    }

    private void selecionar(String condicao) {
        Vector linhas = Funcao.linhas(conexao, "SELECT ID_MATERIAL, NOME, DESCRICAO, UNIDADE FROM ESTOQUE_MATERIAL"
                + " WHERE (INATIVO <> 'S' OR INATIVO IS NULL) AND " + condicao + " ORDER BY NOME");
        int i = Funcao.escolher(linhas, usarDescricao ? 2 : 1, "Busca de materiais");
        callback.acao(i < 0 ? null : new Material((Object[]) linhas.get(i)));
    }
}
