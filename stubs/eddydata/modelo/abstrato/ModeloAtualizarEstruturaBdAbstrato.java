/* Replacement for the maker's library class eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato (not available): the structure update that the login runs once connected. */
package eddydata.modelo.abstrato;

import componente.Acesso;

public abstract class ModeloAtualizarEstruturaBdAbstrato {

    public abstract void atualizar(Acesso acesso);
}
