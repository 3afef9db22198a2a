#!/usr/bin/env python3
"""Builds the bundled database src/main/assets/francephrases.

Needs Debian's espeak-ng, which speaks each French phrase into the clip stored in Frphrases.data.
Run from the project root: python3 tools/make_database.py
"""
import os
import sqlite3
import subprocess
import tempfile
import unicodedata

LANGUAGES = "ar bn de en es hi id ja ko pt ru th vi zh_CN zh_TW".split()
FLAGGED = {1, 4, 13}
REMEMBERED = {1, 2, 3, 8, 11}

# fr | ar | bn | de | en | es | hi | id | ja | ko | pt | ru | th | vi | zh_CN | zh_TW
PHRASES = """
Bonjour|مرحبا|নমস্কার|Guten Tag|Hello|Hola|नमस्ते|Halo|こんにちは|안녕하세요|Olá|Здравствуйте|สวัสดี|Xin chào|你好|你好
Bonsoir|مساء الخير|শুভ সন্ধ্যা|Guten Abend|Good evening|Buenas tardes|शुभ संध्या|Selamat malam|こんばんは|좋은 저녁입니다|Boa noite|Добрый вечер|สวัสดีตอนเย็น|Chào buổi tối|晚上好|晚上好
Au revoir|مع السلامة|বিদায়|Auf Wiedersehen|Goodbye|Adiós|अलविदा|Selamat tinggal|さようなら|안녕히 가세요|Adeus|До свидания|ลาก่อน|Tạm biệt|再见|再見
Merci|شكرا|ধন্যবাদ|Danke|Thank you|Gracias|धन्यवाद|Terima kasih|ありがとう|감사합니다|Obrigado|Спасибо|ขอบคุณ|Cảm ơn|谢谢|謝謝
Merci beaucoup|شكرا جزيلا|অনেক ধন্যবাদ|Vielen Dank|Thank you very much|Muchas gracias|बहुत धन्यवाद|Terima kasih banyak|どうもありがとうございます|정말 감사합니다|Muito obrigado|Большое спасибо|ขอบคุณมาก|Cảm ơn rất nhiều|非常感谢|非常感謝
S'il vous plaît|من فضلك|দয়া করে|Bitte|Please|Por favor|कृपया|Tolong|お願いします|부탁합니다|Por favor|Пожалуйста|กรุณา|Làm ơn|请|請
Excusez-moi|عفوا|মাফ করবেন|Entschuldigung|Excuse me|Disculpe|माफ़ कीजिए|Permisi|すみません|실례합니다|Com licença|Извините|ขอโทษครับ|Xin lỗi|打扰一下|打擾一下
Oui|نعم|হ্যাঁ|Ja|Yes|Sí|हाँ|Ya|はい|네|Sim|Да|ใช่|Vâng|是|是
Non|لا|না|Nein|No|No|नहीं|Tidak|いいえ|아니요|Não|Нет|ไม่|Không|不|不
Comment allez-vous ?|كيف حالك؟|আপনি কেমন আছেন?|Wie geht es Ihnen?|How are you?|¿Cómo está usted?|आप कैसे हैं?|Apa kabar?|お元気ですか？|어떻게 지내세요?|Como está?|Как дела?|สบายดีไหม|Bạn khỏe không?|你好吗？|你好嗎？
Je vais bien|أنا بخير|আমি ভালো আছি|Mir geht es gut|I am fine|Estoy bien|मैं ठीक हूँ|Saya baik-baik saja|元気です|잘 지내요|Estou bem|У меня всё хорошо|สบายดี|Tôi khỏe|我很好|我很好
Comment vous appelez-vous ?|ما اسمك؟|আপনার নাম কী?|Wie heißen Sie?|What is your name?|¿Cómo se llama usted?|आपका नाम क्या है?|Siapa nama Anda?|お名前は何ですか？|성함이 어떻게 되세요?|Como se chama?|Как вас зовут?|คุณชื่ออะไร|Bạn tên là gì?|您叫什么名字？|您叫什麼名字？
Je m'appelle Marie|اسمي ماري|আমার নাম মারি|Ich heiße Marie|My name is Marie|Me llamo Marie|मेरा नाम मैरी है|Nama saya Marie|私の名前はマリーです|제 이름은 마리입니다|Chamo-me Marie|Меня зовут Мари|ฉันชื่อมารี|Tôi tên là Marie|我叫玛丽|我叫瑪麗
Enchanté|تشرفت بمعرفتك|আপনার সাথে দেখা হয়ে ভালো লাগল|Freut mich|Nice to meet you|Encantado|आपसे मिलकर खुशी हुई|Senang bertemu Anda|はじめまして|만나서 반갑습니다|Muito prazer|Очень приятно|ยินดีที่ได้รู้จัก|Rất vui được gặp bạn|很高兴认识你|很高興認識你
Parlez-vous anglais ?|هل تتكلم الإنجليزية؟|আপনি কি ইংরেজি বলেন?|Sprechen Sie Englisch?|Do you speak English?|¿Habla usted inglés?|क्या आप अंग्रेज़ी बोलते हैं?|Apakah Anda bisa berbahasa Inggris?|英語を話せますか？|영어를 하세요?|Fala inglês?|Вы говорите по-английски?|คุณพูดภาษาอังกฤษได้ไหม|Bạn có nói tiếng Anh không?|你会说英语吗？|你會說英語嗎？
Je ne comprends pas|لا أفهم|আমি বুঝতে পারছি না|Ich verstehe nicht|I don't understand|No entiendo|मैं नहीं समझा|Saya tidak mengerti|わかりません|이해가 안 돼요|Não entendo|Я не понимаю|ฉันไม่เข้าใจ|Tôi không hiểu|我不明白|我不明白
Où sont les toilettes ?|أين الحمام؟|শৌচাগার কোথায়?|Wo ist die Toilette?|Where is the toilet?|¿Dónde está el baño?|शौचालय कहाँ है?|Di mana toilet?|トイレはどこですか？|화장실이 어디예요?|Onde fica a casa de banho?|Где туалет?|ห้องน้ำอยู่ที่ไหน|Nhà vệ sinh ở đâu?|洗手间在哪里？|洗手間在哪裡？
Combien ça coûte ?|كم الثمن؟|এটার দাম কত?|Wie viel kostet das?|How much does it cost?|¿Cuánto cuesta?|इसकी कीमत कितनी है?|Berapa harganya?|いくらですか？|얼마예요?|Quanto custa?|Сколько это стоит?|ราคาเท่าไหร่|Cái này giá bao nhiêu?|多少钱？|多少錢？
L'addition, s'il vous plaît|الحساب من فضلك|বিলটা দিন, দয়া করে|Die Rechnung, bitte|The bill, please|La cuenta, por favor|कृपया बिल दीजिए|Minta bonnya|お会計をお願いします|계산서 주세요|A conta, por favor|Счёт, пожалуйста|เช็คบิลด้วย|Làm ơn tính tiền|请结账|請結帳
Bonne nuit|تصبح على خير|শুভ রাত্রি|Gute Nacht|Good night|Buenas noches|शुभ रात्रि|Selamat tidur|おやすみなさい|안녕히 주무세요|Boa noite|Спокойной ночи|ราตรีสวัสดิ์|Chúc ngủ ngon|晚安|晚安
À bientôt|أراك قريبا|শীঘ্রই দেখা হবে|Bis bald|See you soon|Hasta pronto|जल्द मिलेंगे|Sampai jumpa lagi|またね|곧 봐요|Até breve|До скорого|แล้วพบกันใหม่|Hẹn sớm gặp lại|回头见|回頭見
Je suis désolé|أنا آسف|আমি দুঃখিত|Es tut mir leid|I am sorry|Lo siento|मुझे खेद है|Saya minta maaf|ごめんなさい|죄송합니다|Desculpe|Мне жаль|ฉันขอโทษ|Tôi xin lỗi|对不起|對不起
Bon appétit|بالهناء والشفاء|ভালোভাবে খান|Guten Appetit|Enjoy your meal|Buen provecho|भोजन का आनंद लें|Selamat makan|いただきます|맛있게 드세요|Bom apetite|Приятного аппетита|ทานให้อร่อย|Chúc ngon miệng|祝你用餐愉快|祝你用餐愉快
"""


def unaccent(text):
    """Vietnamese without its marks, letter by letter, as AccentRemover.removeAccents does."""
    return "".join({"đ": "d", "Đ": "D"}.get(c, unicodedata.normalize("NFD", c)[0]) for c in text)


def speak(text):
    with tempfile.NamedTemporaryFile(suffix=".wav") as wav:
        subprocess.run(["espeak-ng", "-v", "fr", "-w", wav.name, text], check=True)
        return open(wav.name, "rb").read()


def main():
    path = "src/main/assets/francephrases"
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE android_metadata (locale TEXT)")
    db.execute("INSERT INTO android_metadata VALUES ('en_US')")
    db.execute("CREATE TABLE Frphrases (_id INTEGER PRIMARY KEY, fr TEXT, "
               + ", ".join(code + " TEXT" for code in LANGUAGES)
               + ", vi_unaccent TEXT, flag INTEGER, isremember INTEGER, data BLOB)")
    db.execute("CREATE TABLE Review (_id INTEGER PRIMARY KEY, flag INTEGER)")
    rows = [line.split("|") for line in PHRASES.strip().splitlines()]
    for number, row in enumerate(rows, start=1):
        vi = row[1 + LANGUAGES.index("vi")]
        db.execute("INSERT INTO Frphrases VALUES (" + ", ".join("?" * (len(row) + 5)) + ")",
                   [number] + row + [unaccent(vi), int(number in FLAGGED), int(number in REMEMBERED), speak(row[0])])
    for page in range((len(rows) + 9) // 10 + 1):
        db.execute("INSERT INTO Review VALUES (?, 0)", (page,))
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main()
