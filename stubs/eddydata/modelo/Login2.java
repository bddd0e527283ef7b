/* Replacement for the maker's library class eddydata.modelo.Login2 (not available): the login window, written from Main.
 * It connects to the Firebird database that acesso.ini names (servidor, banco, usuario_banco, senha_banco), runs the
 * structure update, then checks the user and password against USUARIO. */
package eddydata.modelo;

import componente.Acesso;
import componente.Propriedades;
import componente.Util;
import componente.Versao;
import eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public abstract class Login2 extends JFrame {

    private final Propriedades propriedades;
    private final ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd;
    private final JPanel pnlExtra = new JPanel(new BorderLayout());
    private final JTextField txtUsuario = new JTextField(15);
    private final JPasswordField txtSenha = new JPasswordField(15);
    private final JButton btnEntrar = new JButton("Entrar");
    private Acesso acesso;
    private Connection transacao;

    public Login2(String titulo, Propriedades propriedades, String sistema, Versao versao, Versao versaoMinima,
            ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd, String[] param) {
        super(titulo + " - " + versao.getVersao());
        this.propriedades = propriedades;
        this.atualizarEstruturaBd = atualizarEstruturaBd;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        txtUsuario.setName("txtUsuario");
        txtSenha.setName("txtSenha");
        btnEntrar.setName("btnEntrar");
        JPanel pnlCampos = new JPanel(new GridLayout(2, 2, 4, 4));
        pnlCampos.add(new JLabel("Usuário:"));
        pnlCampos.add(txtUsuario);
        pnlCampos.add(new JLabel("Senha:"));
        pnlCampos.add(txtSenha);
        getContentPane().add(pnlCampos, BorderLayout.NORTH);
        getContentPane().add(pnlExtra, BorderLayout.CENTER);
        getContentPane().add(btnEntrar, BorderLayout.SOUTH);
        ActionListener entrar = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                logar();
            }
        };
        btnEntrar.addActionListener(entrar);
        txtSenha.addActionListener(entrar);
        pack();
        aposInstanciar();
        setLocationRelativeTo(null);
        setVisible(true);
        conectar();
    }

    private void conectar() {
        try {
            String caminho = propriedades.getPropriedade("servidor") + ":" + propriedades.getPropriedade("banco");
            acesso = new Acesso(caminho, propriedades.getPropriedade("usuario_banco"), propriedades.getPropriedade("senha_banco"));
            atualizarEstruturaBd.atualizar(acesso);
            transacao = acesso.novaTransacao();
            aposConectar(acesso, transacao);
        } catch (Exception e) {
            Util.erro("Falha ao conectar ao banco de dados.", e);
        }
    }

    private void logar() {
        if (transacao == null || !permitirLogar()) {
            return;
        }
        try {
            PreparedStatement ps = transacao.prepareStatement("select ID_USUARIO, SENHA, ID_PERFIL from USUARIO where upper(LOGIN) = upper(?)");
            ps.setString(1, txtUsuario.getText().trim());
            ResultSet rs = ps.executeQuery();
            if (!rs.next() || !new String(txtSenha.getPassword()).equals(Util.extrairStr(rs.getString(2)))) {
                ps.close();
                Util.mensagemAlerta("Usuário ou senha inválidos!");
                return;
            }
            int id_usuario = rs.getInt(1);
            int id_perfil = rs.getInt(3);
            ps.close();
            dispose();
            aposLogar(acesso, transacao, id_usuario, id_perfil);
        } catch (Exception e) {
            Util.erro("Falha ao entrar no sistema.", e);
        }
    }

    protected void setExtra(JPanel extra) {
        pnlExtra.add(extra, BorderLayout.CENTER);
    }

    protected void iniciarAnimacao() {
        txtUsuario.requestFocus();
    }

    protected void aposInstanciar() {
    }

    public void aposConectar(Acesso acesso, Connection transacao) {
    }

    public boolean permitirLogar() {
        return true;
    }

    public abstract void aposLogar(Acesso acesso, Connection c, int id_usuario, int id_perfil);
}
