public final class SmsInviteScreen extends com.a.a.b.g implements com.a.a.b.m {
    private com.a.a.b.k phoneInput = new com.a.a.b.k("请输入联系人号码", "", 11, 3);
    private com.a.a.b.f backButton = new com.a.a.b.f("返回游戏", 2, 1);
    private com.a.a.b.f sendButton = new com.a.a.b.f("发送", 4, 1);

    public SmsInviteScreen() {
        super("");
        a(phoneInput);
        a(backButton);
        a(sendButton);
        a(this);
    }

    @Override
    public final void b(com.a.a.b.f command) {
        // Commands are matched by identity against the two buttons, and any other command does
        // nothing.
        if (command == backButton) {
            com.a.a.b.d.a(Midlet.instance).a(Midlet.gameLoop);
            FishingCanvas.switchScene(4);
            GameMain.playMusic((byte)0);
        } else if (command == sendButton) {
            String phone = phoneInput.getString().toString();
            // Only the length is checked: exactly 11 characters are required, whether or not they
            // are digits.
            if (phone.length() != 11) {
                phoneInput.x("非正确的手机号码,\n请重新输入");
            } else {
                String smsUrl = new StringBuffer().append("sms://").append(phone).toString();
                try {
                    com.a.a.c.b connection = (com.a.a.c.b) com.a.a.a.d.t(smsUrl);
                    com.a.a.c.a message = (com.a.a.c.a) connection.v("text");
                    message.setAddress(smsUrl);
                    message.f("我在愚人版的捕鱼达人里整了你一把！来玩玩看，下载不要钱。http://game.example/download");
                    connection.a(message);
                    connection.close();
                    phoneInput.x("发送成功，请返回游戏!\n已经增加100金币！");
                } catch (Exception e) {
                    phoneInput.x("发送失败,请重新发送");
                }
            }
        }
    }
}
