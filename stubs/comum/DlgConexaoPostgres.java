/* Replacement for the maker's library class comum.DlgConexaoPostgres (not available): written from its callers. */
package comum;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Propriedades;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Connection to the PostgreSQL database where the suppliers' debts are looked up (Configuracao, "Consultar Débito
 * dos Fornecedores"). The settings are kept in postgres.ini; on creation it tries the kept ones, and Conectar
 * tries (and keeps) those typed. isConectado tells whether the last try reached the server.
 */
public class DlgConexaoPostgres extends HotkeyDialog {

    private static final String[] CHAVES = {"servidor", "porta", "banco", "usuario", "senha"};
    private final Propriedades propriedades = new Propriedades("postgres.ini");
    private final JTextField[] campos = {new JTextField("localhost"), new JTextField("5432"), new JTextField(),
        new JTextField(), new JPasswordField()};
    private boolean conectado;

    public DlgConexaoPostgres(Frame parent, boolean modal, Acesso acesso) {
        super(parent, modal);
        setTitle("Conexão com o PostgreSQL");
        String[] rotulos = {"Servidor:", "Porta:", "Banco de dados:", "Usuário:", "Senha:"};
        JPanel pnlCampos = new JPanel(new GridLayout(0, 2, 5, 5));
        for (int i = 0; i < campos.length; i++) {
            pnlCampos.add(new JLabel(rotulos[i]));
            pnlCampos.add(campos[i]);
        }
        JButton btnConectar = new JButton("F5 - Conectar");
        btnConectar.addActionListener(e -> eventoF5());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(e -> dispose());
        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBaixo.add(btnConectar);
        pnlBaixo.add(btnCancelar);
        getContentPane().add(pnlCampos, BorderLayout.CENTER);
        getContentPane().add(pnlBaixo, BorderLayout.SOUTH);
        setSize(380, 220);
        centralizar();
        try {
            propriedades.carregar();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (propriedades.getPropriedade("servidor") != null) {
            for (int i = 0; i < campos.length; i++) {
                campos[i].setText(Util.extrairStr(propriedades.getPropriedade(CHAVES[i])));
            }
            conectado = conectar() == null;
        }
    }

    public boolean isConectado() {
        return conectado;
    }

    /** Tries the connection with the fields; returns the failure's message, or null when it connected. */
    private String conectar() {
        String url = "jdbc:postgresql://" + campos[0].getText().trim() + ":" + campos[1].getText().trim() + "/" + campos[2].getText().trim();
        try (Connection c = DriverManager.getConnection(url, campos[3].getText(), campos[4].getText())) {
            return null;
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    @Override
    protected void eventoF5() {
        String erro = conectar();
        conectado = erro == null;
        if (!conectado) {
            Util.mensagemErro("Não foi possível conectar ao PostgreSQL: " + erro);
            return;
        }
        for (int i = 0; i < campos.length; i++) {
            propriedades.setPropriedade(CHAVES[i], campos[i].getText());
        }
        try {
            propriedades.salvar();
        } catch (IOException e) {
            Util.erro("Falha ao gravar postgres.ini.", e);
        }
        dispose();
    }
}
