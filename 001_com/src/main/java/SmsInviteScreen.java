/*
 * Shows a form where the player types an 11-digit number and then either returns to the game or
 * sends a fixed invitation text to that number as an SMS. Going back restores Midlet.gameLoop as
 * the current display before calling the scene and music routines; sending reports success or
 * failure by rewriting the input field's label.
 */
import com.mobile.api.io.Connector;
import com.mobile.api.ui.Command;
import com.mobile.api.ui.CommandListener;
import com.mobile.api.ui.Display;
import com.mobile.api.ui.Displayable;
import com.mobile.api.ui.Form;
import com.mobile.api.ui.TextField;
import com.mobile.messaging.MessageConnection;
import com.mobile.messaging.TextMessage;

public final class SmsInviteScreen extends Form implements CommandListener {
    /**
     * The field caps input at 11 characters, so the length check below only rejects shorter
     * entries.
     */
    private TextField phoneInput = new TextField("请输入联系人号码", "", 11, TextField.PHONENUMBER);
    private Command backButton = new Command("返回游戏", 2, 1);
    private Command sendButton = new Command("发送", 4, 1);

    public SmsInviteScreen() {
        super("");
        append(phoneInput);
        addCommand(backButton);
        addCommand(sendButton);
        setCommandListener(this);
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backButton) {
            Display.getDisplay(Midlet.instance).setCurrent(Midlet.gameLoop);
            FishingCanvas.switchScene(4);
            GameMain.playMusic((byte)0);
        } else if (command == sendButton) {
            String phone = phoneInput.getString();
            if (phone.length() != 11) {
                phoneInput.setLabel("非正确的手机号码,\n请重新输入");
            } else {
                String smsUrl = new StringBuffer().append("sms://").append(phone).toString();
                MessageConnection connection = null;
                try {
                    connection = (MessageConnection) Connector.open(smsUrl);
                    TextMessage message = (TextMessage) connection.createMessage("text");
                    message.setAddress(smsUrl);
                    message.setText("我在愚人版的捕鱼达人里整了你一把！来玩玩看，下载不要钱。http://game.example/download");
                    connection.send(message);
                    connection.close();
                    phoneInput.setLabel("发送成功，请返回游戏!\n已经增加100金币！");
                } catch (Exception e) {
                    phoneInput.setLabel("发送失败,请重新发送");
                    // Errors from closing on the failure path are swallowed so the failure label
                    // stays shown.
                    try {
                        if (connection != null) {
                            connection.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
