/* Replacement for the maker's library class comum.DlgBuscaDestino (not available): written from its callers. */
package comum;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgLista;

import java.util.Vector;

/** List of the destinations (ESTOQUE_DESTINO) served by a stock: the one picked goes to the callback, none gives null. */
public class DlgBuscaDestino extends DlgLista {

    public interface Callback {

        void acao(Destino destino);
    }

    public static class Destino {

        public int id_destino;
        public String nome;
    }

    public DlgBuscaDestino(Acesso acesso, Callback callback, String titulo) {
        this(Funcao.linhas(acesso.getConexao(), "SELECT DISTINCT D.ID_DESTINO, D.NOME FROM ESTOQUE_DESTINO D"
                + " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO ORDER BY D.NOME"), callback, titulo);
    }

    private DlgBuscaDestino(final Vector linhas, final Callback callback, String titulo) {
        super(null, true, Funcao.modelo(linhas, 1), new DlgLista.Callback() {
            public void acao(int indice) {
                Destino d = null;
                if (indice >= 0) {
                    Object[] lin = (Object[]) linhas.get(indice);
                    d = new Destino();
                    d.id_destino = Util.extrairInteiro(lin[0]);
                    d.nome = Util.extrairStr(lin[1]).trim();
                }
                callback.acao(d);
            }
        }, titulo);
    }
}
