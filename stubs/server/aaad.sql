-- Sample data for the stand-in data server (schema version 3).
-- DataServer.java feeds this file to sqlite3 to build aaad.db.
-- Artist dates are yyyy-MM-dd; no two artists share a birth or death month-day.
BEGIN TRANSACTION;

-- The locale table Android keeps in every database it opens read-write; present here, opening
-- the database leaves the file, and so its MD5, unchanged.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE artists (
  id INTEGER PRIMARY KEY,
  name TEXT,
  name_sort TEXT,
  born TEXT,
  died TEXT,
  url TEXT
);

CREATE TABLE paintings (
  id INTEGER PRIMARY KEY,
  file_id INTEGER,
  archive_id INTEGER,
  artist_id INTEGER,
  name TEXT,
  skip_quiz INTEGER,
  work_url TEXT,
  full_image_url TEXT,
  filename TEXT
);

INSERT INTO artists VALUES (1, 'Wassily Kandinsky', 'Kandinsky, Wassily', '1866-12-16', '1944-12-13', 'https://en.wikipedia.org/wiki/Wassily_Kandinsky');
INSERT INTO artists VALUES (2, 'Claude Monet', 'Monet, Claude', '1840-11-14', '1926-12-05', 'https://en.wikipedia.org/wiki/Claude_Monet');
INSERT INTO artists VALUES (3, 'Vincent van Gogh', 'Gogh, Vincent van', '1853-03-30', '1890-07-29', 'https://en.wikipedia.org/wiki/Vincent_van_Gogh');
INSERT INTO artists VALUES (4, 'Rembrandt van Rijn', 'Rijn, Rembrandt van', '1606-07-15', '1669-10-04', 'https://en.wikipedia.org/wiki/Rembrandt');
INSERT INTO artists VALUES (5, 'Paul Cézanne', 'Cézanne, Paul', '1839-01-19', '1906-10-22', 'https://en.wikipedia.org/wiki/Paul_C%C3%A9zanne');
INSERT INTO artists VALUES (6, 'Gustav Klimt', 'Klimt, Gustav', '1862-07-14', '1918-02-06', 'https://en.wikipedia.org/wiki/Gustav_Klimt');
INSERT INTO artists VALUES (7, 'Johannes Vermeer', 'Vermeer, Johannes', '1632-10-31', '1675-12-15', 'https://en.wikipedia.org/wiki/Johannes_Vermeer');

-- file_id = 100 + id; archive_id alternates so both images0.zip and images1.zip are used.
-- Three rows have skip_quiz = 1 (kept out of the quiz); painting 20 has no work_url.
INSERT INTO paintings VALUES (1, 101, 1, 1, 'Composition VII', NULL, 'https://en.wikipedia.org/wiki/Composition_VII', 'https://images.example/full/kandinsky_composition_vii.jpg', 'kandinsky_composition_vii.jpg');
INSERT INTO paintings VALUES (2, 102, 0, 1, 'Yellow-Red-Blue', NULL, 'https://en.wikipedia.org/wiki/Yellow-Red-Blue', 'https://images.example/full/kandinsky_yellow_red_blue.jpg', 'kandinsky_yellow_red_blue.jpg');
INSERT INTO paintings VALUES (3, 103, 1, 1, 'Several Circles', 1, 'https://en.wikipedia.org/wiki/Several_Circles', 'https://images.example/full/kandinsky_several_circles.jpg', 'kandinsky_several_circles.jpg');
INSERT INTO paintings VALUES (4, 104, 0, 2, 'Impression, Sunrise', NULL, 'https://en.wikipedia.org/wiki/Impression,_Sunrise', 'https://images.example/full/monet_impression.jpg', 'monet_impression.jpg');
INSERT INTO paintings VALUES (5, 105, 1, 2, 'Woman with a Parasol', NULL, 'https://en.wikipedia.org/wiki/Woman_with_a_Parasol_%E2%80%93_Madame_Monet_and_Her_Son', 'https://images.example/full/monet_parasol.jpg', 'monet_parasol.jpg');
INSERT INTO paintings VALUES (6, 106, 0, 2, 'Water Lilies', NULL, 'https://en.wikipedia.org/wiki/Water_Lilies_(Monet_series)', 'https://images.example/full/monet_water_lilies.jpg', 'monet_water_lilies.jpg');
INSERT INTO paintings VALUES (7, 107, 1, 3, 'The Starry Night', NULL, 'https://en.wikipedia.org/wiki/The_Starry_Night', 'https://images.example/full/van_gogh_starry_night.jpg', 'van_gogh_starry_night.jpg');
INSERT INTO paintings VALUES (8, 108, 0, 3, 'Sunflowers', NULL, 'https://en.wikipedia.org/wiki/Sunflowers_(Van_Gogh_series)', 'https://images.example/full/van_gogh_sunflowers.jpg', 'van_gogh_sunflowers.jpg');
INSERT INTO paintings VALUES (9, 109, 1, 3, 'The Bedroom', NULL, 'https://en.wikipedia.org/wiki/Bedroom_in_Arles', 'https://images.example/full/van_gogh_bedroom.jpg', 'van_gogh_bedroom.jpg');
INSERT INTO paintings VALUES (10, 110, 0, 4, 'The Night Watch', NULL, 'https://en.wikipedia.org/wiki/The_Night_Watch', 'https://images.example/full/rembrandt_night_watch.jpg', 'rembrandt_night_watch.jpg');
INSERT INTO paintings VALUES (11, 111, 1, 4, 'The Anatomy Lesson of Dr. Nicolaes Tulp', 1, 'https://en.wikipedia.org/wiki/The_Anatomy_Lesson_of_Dr._Nicolaes_Tulp', 'https://images.example/full/rembrandt_anatomy_lesson.jpg', 'rembrandt_anatomy_lesson.jpg');
INSERT INTO paintings VALUES (12, 112, 0, 4, 'The Jewish Bride', NULL, 'https://en.wikipedia.org/wiki/The_Jewish_Bride', 'https://images.example/full/rembrandt_jewish_bride.jpg', 'rembrandt_jewish_bride.jpg');
INSERT INTO paintings VALUES (13, 113, 1, 5, 'The Card Players', NULL, 'https://en.wikipedia.org/wiki/The_Card_Players', 'https://images.example/full/cezanne_card_players.jpg', 'cezanne_card_players.jpg');
INSERT INTO paintings VALUES (14, 114, 0, 5, 'The Basket of Apples', NULL, 'https://en.wikipedia.org/wiki/The_Basket_of_Apples', 'https://images.example/full/cezanne_basket_of_apples.jpg', 'cezanne_basket_of_apples.jpg');
INSERT INTO paintings VALUES (15, 115, 1, 5, 'The Bathers', NULL, 'https://en.wikipedia.org/wiki/The_Bathers_(C%C3%A9zanne)', 'https://images.example/full/cezanne_bathers.jpg', 'cezanne_bathers.jpg');
INSERT INTO paintings VALUES (16, 116, 0, 6, 'The Kiss', NULL, 'https://en.wikipedia.org/wiki/The_Kiss_(Klimt)', 'https://images.example/full/klimt_kiss.jpg', 'klimt_kiss.jpg');
INSERT INTO paintings VALUES (17, 117, 1, 6, 'Portrait of Adele Bloch-Bauer I', NULL, 'https://en.wikipedia.org/wiki/Portrait_of_Adele_Bloch-Bauer_I', 'https://images.example/full/klimt_adele_bloch_bauer.jpg', 'klimt_adele_bloch_bauer.jpg');
INSERT INTO paintings VALUES (18, 118, 0, 7, 'Girl with a Pearl Earring', NULL, 'https://en.wikipedia.org/wiki/Girl_with_a_Pearl_Earring', 'https://images.example/full/vermeer_pearl_earring.jpg', 'vermeer_pearl_earring.jpg');
INSERT INTO paintings VALUES (19, 119, 1, 7, 'The Milkmaid', 1, 'https://en.wikipedia.org/wiki/The_Milkmaid_(Vermeer)', 'https://images.example/full/vermeer_milkmaid.jpg', 'vermeer_milkmaid.jpg');
INSERT INTO paintings VALUES (20, 120, 0, 7, 'View of Delft', NULL, NULL, 'https://images.example/full/vermeer_view_of_delft.jpg', 'vermeer_view_of_delft.jpg');

COMMIT;
